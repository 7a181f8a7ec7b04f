/*
 * Collects form values with their rules; validate then walks them in insertion order, runs each
 * rule through check, and calls the handler registered under a rule's name when that rule fails.
 * Handlers and fields are kept apart, so one set of handlers can serve several rounds of put,
 * validate and removeAll.
 */
package com.bralaren.prabhupaymerchant.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks named form values against rule names ("TYPE_NON_EMPTY", "TYPE_NAME",
 * "TYPE_EMPTY_OR_NAME") in the order they were put, and reports a failure to the handler
 * registered for the failing rule.
 */
public class FormValidatorBasic {

    public static final String TYPE_NON_EMPTY = "TYPE_NON_EMPTY";
    public static final String TYPE_NAME = "TYPE_NAME";
    public static final String TYPE_EMPTY_OR_NAME = "TYPE_EMPTY_OR_NAME";

    /**
     * Matches the whole string against letters, spaces and dots, at least one character: "J. Doe"
     * passes, "O'Neil" and "" fail, and "   " passes.
     */
    private static final String NAME_PATTERN = "[a-zA-Z .]+";

    /**
     * Called with the field key and the rule it failed.
     */
    public interface BadConditionHandler {
        void onBadCondition(String key, String condition);
    }

    private static class Field {
        final String value;
        /**
         * This is null only when put receives an explicit null array. A call with no rules gives
         * an empty array, and both cases pass.
         */
        final String[] conditions;

        Field(String value, String[] conditions) {
            this.value = value;
            this.conditions = conditions;
        }
    }

    private final Map<String, BadConditionHandler> handlers = new HashMap<>();
    private final LinkedHashMap<String, Field> fields = new LinkedHashMap<>();

    /**
     * One handler per rule; registering again replaces it.
     */
    public void onBadCondition(String conditionType, BadConditionHandler handler) {
        handlers.put(conditionType, handler);
    }

    /**
     * Putting a key again replaces its value and rules but keeps its place in the order.
     */
    public void put(String key, String value, String... conditions) {
        fields.put(key, new Field(value, conditions));
    }

    /**
     * Clears the fields only; the handlers stay registered.
     */
    public void removeAll() {
        fields.clear();
    }

    /**
     * Checks every field's rules in order. With stopAtFirstFailure only the first failure is
     * reported; otherwise the first failing rule of each field is.
     *
     * @return true when every field passes
     */
    public boolean validate(boolean stopAtFirstFailure) {
        boolean valid = true;
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            Field field = entry.getValue();
            if (field.conditions == null)
                continue;
            for (String condition : field.conditions) {
                if (!check(condition, field.value)) {
                    // A rule with no registered handler still fails the form; the failure just
                    // goes unreported.
                    BadConditionHandler handler = handlers.get(condition);
                    if (handler != null)
                        handler.onBadCondition(entry.getKey(), condition);
                    if (stopAtFirstFailure)
                        return false;
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    private static boolean check(String condition, String value) {
        switch (condition) {
            case TYPE_NON_EMPTY:
                // The value is trimmed before the empty test, so "  " fails here, while TYPE_NAME
                // accepts it because spaces match the pattern.
                return value != null && !value.trim().isEmpty();
            case TYPE_NAME:
                return value != null && value.matches(NAME_PATTERN);
            case TYPE_EMPTY_OR_NAME:
                return value == null || value.isEmpty() || value.matches(NAME_PATTERN);
            // Unknown rule names pass; a null rule name throws NullPointerException from the
            // string switch.
            default:
                return true;
        }
    }
}

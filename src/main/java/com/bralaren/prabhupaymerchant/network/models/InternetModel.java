/*
 * Builds the internet lookup request on top of PrimeNetModel. Credentials go through its
 * constructor, and each provider's account field goes through its setters.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * Internet account lookup. PrimeNetModel already holds every provider user-name field and the
 * response fields (its toString even prints "InternetModel"), so this adds only the request
 * constructor with one slot per provider; the account id goes in its provider's slot.
 */
public class InternetModel extends PrimeNetModel {

    public InternetModel(String userName, String password, String wlinkUserName, String vianetCustomerId, String classicTechUserName, String arrownetUserName, String techmindsUserName, String barahiUserName, String broadLinkUserName, String reliantUserName) {
        // All ten arguments are Strings taken by position, so swapping two provider values
        // compiles silently; null is passed for PrimeNetModel's third constructor argument.
        super(userName, password, null);
        setWlinkUserName(wlinkUserName);
        setVianetCustomerId(vianetCustomerId);
        setClassicTechUserName(classicTechUserName);
        setArrownetUserName(arrownetUserName);
        setTechmindsUserName(techmindsUserName);
        setBarahiUserName(barahiUserName);
        setBroadLinkUserName(broadLinkUserName);
        setReliantUserName(reliantUserName);
    }
}

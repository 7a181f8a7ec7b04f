/*
 * Groups a list of Service entries under one category name; both fields start null until set.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

public class Services {
    private String Category;
    private ArrayList<Service> Service;

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public ArrayList<com.bralaren.prabhupaymerchant.network.models.Service> getService() {
        return Service;
    }

    public void setService(ArrayList<com.bralaren.prabhupaymerchant.network.models.Service> service) {
        Service = service;
    }

    @Override
    public String toString() {
        // Nests each Service's toString, so printing one category prints every service in it along
        // with its Denos.
        return "Services{" +
                "Category='" + Category + '\'' +
                ", Service=" + Service +
                '}';
    }
}

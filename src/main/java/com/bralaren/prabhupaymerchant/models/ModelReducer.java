/*
 * Looks up service data by category. The three-argument reduceProducts returns the first Service
 * with a matching operator code from any Services group of that category. The two-argument version
 * returns the first matching Services group. Both return null when nothing matches.
 */
package com.bralaren.prabhupaymerchant.models;

import com.bralaren.prabhupaymerchant.network.models.Service;
import com.bralaren.prabhupaymerchant.network.models.Services;

import java.util.List;

public class ModelReducer {
   public static Service reduceProducts(List<Services> servicesList, String Category,String OperatorCode){
        for (Services services: servicesList){
            if(services.getCategory().equals(Category)){
                List<Service> sObj=services.getService();
                for(Service service:sObj){
                    // If a group has the category but no matching operator, the search does not
                    // stop; later groups are still checked.
                    if (service.getOperatorCode().equals(OperatorCode)){
                        return service;
                    }
                }
            }
        }
        return null;
    }
    public static Services reduceProducts(List<Services> servicesList, String Category){
        for (Services services: servicesList){
            if(services.getCategory().equals(Category)){
                return services;
            }
        }
        return null;
    }
}

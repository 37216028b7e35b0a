/*
 * Publishes the JAX-RS application at /resources/xcadcommonsetting and returns
 * CommonSettingWebService as the one service class it loads.
 */
package com.lanvebex.commonsetting.webservice;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/xcadcommonsetting")
public class CommonSettingModeler extends ModelerBase {

    /**
     * @return the classes to load
     */
    public Class<?>[] getServices() {
        return new Class[]{ CommonSettingWebService.class};
    }
}

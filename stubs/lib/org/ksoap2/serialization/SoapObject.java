/* Stand-in for ksoap2's SoapObject: named properties of a SOAP reply, only what RestClient.setEDR reads. */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;

public class SoapObject {
    private final LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public String getPropertyAsString(String name) {
        return String.valueOf(properties.get(name));
    }
}

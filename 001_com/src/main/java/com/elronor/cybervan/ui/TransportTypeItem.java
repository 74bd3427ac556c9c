/*
 * Pairs a numeric transport type code with an optional port and shows it as a localized label from
 * a resource bundle shared by all instances. Equality and hashing use the type code alone, so
 * items that differ only in port count as the same item.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

class TransportTypeItem implements TransportType {
    private static final ResourceBundle resources = Toolbox.getResourceBundle();
    private int type;
    private int port;

    TransportTypeItem(int type, int port) {
        this.port = -1;
        this.type = type;
        this.port = port;
    }

    /**
     * Builds an item with no port, so hasPort returns false.
     */
    TransportTypeItem(int type) {
        this(type, -1);
    }

    /**
     * The value -1 means "no port", so an explicit port of -1 also reads as no port.
     */
    boolean hasPort() {
        return this.port != -1;
    }

    int getType() {
        return this.type;
    }

    int getPort() {
        return this.port;
    }

    @Override
    public String toString() {
        // Codes 1 to 10 each map to a bundle key; any other code, such as 0, shows as an empty
        // string.
        switch (this.type) {
            case 1:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_POP");
            case 2:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_FTP");
            case 3:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_HTTP");
            case 4:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_INDIRECT_HTTP");
            case 5:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_HTTPS");
            case 6:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_INDIRECT_HTTPS");
            case 7:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_SMTP");
            case 8:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_MQ");
            case 9:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_FILE");
            case 10:
                return resources.getString("DLG_SERVER_TUNING_XPORT_TYPE_JMS");
            default:
                return "";
        }
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransportTypeItem)) {
            // Objects of other classes fall back to the inherited equality.
            return super.equals(other);
        }
        TransportTypeItem otherItem = (TransportTypeItem) other;
        // The port is ignored here, which matches hashCode returning only the type.
        return this.type == otherItem.type;
    }

    @Override
    public int hashCode() {
        return this.type;
    }
}

/*
 * Holds one player's server, role and level details plus an ex string map behind getters, with a
 * role ID that can come as a number or as text.
 */
package com.beldaza.models;

import java.io.Serializable;
import java.util.Map;

public class PlayerData implements Serializable {

    private String serverNo;
    private String serverName;
    private String roleName;
    private long roleId;
    private String roleIdStr;
    private int level;
    private Map<String, String> ex;

    public String getServerNo() {
        return serverNo;
    }

    public String getRoleName() {
        return roleName;
    }

    public long getRoleId() {
        return roleId;
    }

    public String getRoleIdStr() {
        // A nonzero numeric roleId wins: roleId 42 gives "42", while roleId 0 falls back to
        // roleIdStr, which may be null.
        if (roleId != 0) {
            return ""+roleId;
        }
        return roleIdStr;
    }

    public int getLevel() {
        return level;
    }

    public Map<String, String> getEx() {
        return ex;
    }

    @Override
    public String toString() {
        // Goes through getRoleIdStr, so the printed roleIdStr follows the same rule.
        return "PlayerData [serverNo=" + serverNo + ", serverName="
                + serverName + ", roleName=" + roleName + ", roleId="
                + getRoleId() + ",roleIdStr=" + getRoleIdStr() + ", level=" + level
                + ", ex=" + ex + "]";
    }
}

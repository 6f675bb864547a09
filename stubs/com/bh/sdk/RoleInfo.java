/* Stand-in for the LT union SDK's RoleInfo (stubs/): plain stand-in; the role record the app fills
   in, logs and stores as JSON. */
package com.bh.sdk;

public class RoleInfo {

    private String sendtype;
    private String playerid;
    private String rolename;
    private String rolelevel;
    private String viplevel;
    private String serverid;
    private String laborunion;
    private String servername;
    private String roleCreateTime;
    private String roleLevelMTime;
    private String extension;

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public String getPlayerid() {
        return playerid;
    }

    public void setPlayerid(String playerid) {
        this.playerid = playerid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getLaborunion() {
        return laborunion;
    }

    public String getServername() {
        return servername;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getExtension() {
        return extension;
    }
}

/*
 * Serializable entry pairing an int icon value with a game name and a list of package names, with
 * a toString that prints all three.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;
import java.util.List;

public class GameBean implements Serializable {

    /**
     * icon : 图标
     * gameName : 游戏名称
     */

    private int icon;
    private String gameName;
    private List<String> packName;  //包名

    /**
     * Only the icon and name are set here; getPackName returns null until setPackName stores a
     * list.
     */
    public GameBean(int icon, String gameName) {
        this.icon = icon;
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }

    public int getIcon() {
        return icon;
    }

    public List<String> getPackName() {
        return packName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setPackName(List<String> packName) {
        this.packName = packName;
    }

    @Override
    public String toString() {
        return "GameBean{" +
                "icon=" + icon +
                ", gameName='" + gameName + '\'' +
                ", packName=" + packName +
                '}';
    }
}

/*
 * Reply body holding one string under the JSON key jpgFile.
 */
package com.raldeza.UBOT.HttpConn.Obj;

public class UBC102ResBody {
    public String jpgFile;

    public String getJpgFile() {
        return jpgFile;
    }

    public void setJpgFile(String str) {
        this.jpgFile = str;
    }
}

/*
 * User profile parsed by Gson, with Id, name, mail, Status, UserAuthority and CriminalCount as
 * ints or strings.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class Current_user {


    @SerializedName("Id")
    public int Id;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("UserMail")
    public String UserMail;
    @SerializedName("Status")
    public int Status;
    @SerializedName("UserAuthority")
    public int UserAuthority;
    @SerializedName("CriminalCount")
    public int CriminalCount;

}

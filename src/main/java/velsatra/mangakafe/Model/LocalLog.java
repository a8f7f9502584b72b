/*
 * Single LogText column in the LocalLog table, also mapped to JSON; the row key is _id.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "LocalLog", id = "_id")
public class LocalLog extends Model {

    @Column(name = "LogText")
    @SerializedName("LogText")
    public String LogText;
}

/*
 * ActiveAndroid FAVORITE row holding one Id; the table key is renamed to _id so it does not clash
 * with the Id column.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "FAVORITE", id = "_id")
public class Favorite extends Model {


    @Column(name = "Id")
    @SerializedName("Id")
    public int Id;
}

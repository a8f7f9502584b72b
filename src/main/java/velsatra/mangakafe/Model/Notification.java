/*
 * Notification stored in the Notification table and parsed from JSON under the same keys; Read,
 * Important and NoShow are int columns.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "Notification", id = "_id")
public class Notification extends Model {

    @Column(name = "Read")
    @SerializedName("Read")
    public int Read;

    @Column(name = "Important")
    @SerializedName("Important")
    public int Important;

    @Column(name = "NoShow")
    @SerializedName("NoShow")
    public int NoShow;

    @Column(name = "ShortMessage")
    @SerializedName("ShortMessage")
    public String ShortMessage;

    @Column(name = "LongMessage")
    @SerializedName("LongMessage")
    public String LongMessage;

    @Column(name = "Subject")
    @SerializedName("Subject")
    public String Subject;

    /**
     * GcmType is kept as a String, not as the GCM_TYPE enum.
     */
    @Column(name = "GcmType")
    @SerializedName("GcmType")
    public String GcmType;

}

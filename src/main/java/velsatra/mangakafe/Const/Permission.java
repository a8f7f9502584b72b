/*
 * Holds integer codes passed to permission checks; GCMHelper passes REQ_GCM.
 */
package velsatra.mangakafe.Const;

public class Permission
{

    public static final int REQ_GCM=1;
    public static final int REQ_GooglePlus=2;
}

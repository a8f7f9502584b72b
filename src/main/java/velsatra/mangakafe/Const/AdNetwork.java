/*
 * Groups ad-network configuration strings into one nested class per network, so callers read them
 * as AdNetwork.AdMob.APP_ID and the like. The nested classes are not static, but they hold only
 * compile-time constants, so reading them needs no instance.
 */
package velsatra.mangakafe.Const;

public class AdNetwork {



    /**
     * Separate live and test zone ids are kept so either can be chosen without editing the code.
     */
    public class AdColony
    {
        public static final String APP_ID="YOUR_ADCOLONY_APP_ID";
        public static final String ZONE_ID="YOUR_ADCOLONY_ZONE_ID";
        public static final String ZONE_TEST="YOUR_ADCOLONY_TEST_ZONE_ID";
    }

    public class StartApp
    {
        public static final String DEV_ID="YOUR_STARTAPP_DEV_ID";
        public static final String APP_ID="YOUR_STARTAPP_APP_ID";
    }

    public class AdMob
    {
        public static final String APP_ID="YOUR_ADMOB_APP_ID";
        public static final String AD_UNIT_DrawerADS="YOUR_ADMOB_DRAWER_AD_UNIT_ID";
        public static final String AD_UNIT_DrawerTEST="YOUR_ADMOB_DRAWER_TEST_AD_UNIT_ID";
    }
}

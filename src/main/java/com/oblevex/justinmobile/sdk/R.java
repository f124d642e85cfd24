package com.oblevex.justinmobile.sdk;

public final class R
{
    public static final class drawable
    {
        public static final int ic_launcher_api = 2131231025;
    }

    public static final class string
    {
        public static final int aiddescription = 2131755035;

        public static final int servicedesc = 2131756169;
    }
}

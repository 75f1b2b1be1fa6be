/*
 * Supplies ForwardActivity with LoadingActivity as its target activity, and answers true when
 * asked whether to pass without a data network.
 */
package com.tellenia.ivyenglish.main;

import net.renvifen.hamiapps.sdk.ForwardActivity;

public class CheckHamiLicenseActivity extends ForwardActivity 
{
    @Override
    public Class getTargetActivity() 
    {
        return LoadingActivity.class;
    }

    @Override
    public boolean passOnUnavailableDataNetwork()
    {
        return true;
    }
}

/*
 * Callback that receives the outcome of Restoration.restore and the resources still to download.
 */
package com.bridara.bridara.social.restoration;

import com.bridara.bridara.util.ResourceUrl;

import java.util.ArrayList;

public interface RestorationListener {

    public void onProfileRestored(boolean success, ArrayList<ResourceUrl> resourcesToDownload);

}

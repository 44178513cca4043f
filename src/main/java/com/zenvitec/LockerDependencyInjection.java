/*
 * Implementers supply the interactive guide presenter through this single getter.
 */
package com.zenvitec;

import com.zenvitec.buzzscreen.sdk.tutorial.InteractiveGuideContract;

public interface LockerDependencyInjection {
    InteractiveGuideContract.Presenter getInteractiveGuidePresenter();
}

/*
 * Marker view contract for the directory chooser; adds nothing to BaseView.
 */
package velsatra.mangakafe.View.DirectoryChoise;

import velsatra.mangakafe.Base.BaseView;

public interface DirectoryChoiseView extends BaseView {
}

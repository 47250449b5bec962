/*
 * Screen callback that receives the app's version information.
 */
package cn.melvirio.juquanbao.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.bean.Appversion;

public interface VersionView extends IBaseView {

	void setVersion(Appversion version);

}

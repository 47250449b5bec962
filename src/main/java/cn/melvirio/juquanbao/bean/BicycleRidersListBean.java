/*
 * An empty Serializable type; it declares no fields and no serialVersionUID.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class BicycleRidersListBean implements Serializable {

}

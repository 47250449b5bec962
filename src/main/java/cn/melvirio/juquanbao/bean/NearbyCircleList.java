/*
 * Reuses every MicroblogList field and cover helper unchanged under another type name.
 */
package cn.melvirio.juquanbao.bean;

public class NearbyCircleList extends MicroblogList {
}

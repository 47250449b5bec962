package cn.melvirio.aframework.constant;

/**
 * 常量的基类，应用的常量类继承它
 */
public class AfConstant {

}

/*
 * Lets an object have its animation alpha set through one integer-valued method.
 */
package com.solrelix.boost.common;

/**
 * 可以设置动画透明度的对象
 */
public interface AnimatorObject {

    void setAnimAlpha(int a);
}

package com.bravitec.emro.weex;

/**
 * Weex 热刷新（调试用），当前未使用
 */
public class HotReloadManager {
}

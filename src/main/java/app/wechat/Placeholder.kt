package app.wechat

/**
 * 占位类
 */
class Placeholder

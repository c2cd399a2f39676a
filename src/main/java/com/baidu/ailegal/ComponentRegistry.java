/*
 * Puts a RegistryCache in front of a FallbackRegistry. Lookups read the cache first and copy
 * fallback hits into it, while registrations and handled tasks go to both stores, cache first.
 */
package com.baidu.ailegal;

public class ComponentRegistry extends ShapeContent {

    private RegistryCache typeCache;

    private FallbackRegistry fallbackRegistry;

    public ComponentRegistry() {
        typeCache = new RegistryCache();
        fallbackRegistry = new FallbackRegistry();
    }

    /**
     * 按类型获取对象：先查缓存，未命中时从后备注册表获取并写入缓存。
     *
     * @param operationClass 操作Class
     *
     * @return 对应的对象或null
     */
    @Override
    public Object get(Class operationClass) {
        Object object = typeCache.get(operationClass);
        // A miss in both stores returns null and caches nothing, so each later lookup for that
        // class queries the fallback again.
        if (object == null) {
            object = fallbackRegistry.get(operationClass);
            if (object != null) {
                typeCache.register(operationClass, object);
            }
        }
        return object;
    }

    /**
     * 同时注册到缓存和后备注册表。
     *
     * @param operationClass 操作Class
     * @param object         对象
     *
     */
    @Override
    public void register(Class operationClass, Object object) {
        typeCache.register(operationClass, object);
        fallbackRegistry.register(operationClass, object);
    }

    /**
     * 同时交给缓存和后备注册表处理。
     */
    @Override
    public void handle(AnimationBase task) {
        typeCache.handle(task);
        fallbackRegistry.handle(task);
    }
}

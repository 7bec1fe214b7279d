/*
 * Builds channel plugin objects from the plugin_config.xml asset and hands them out by type. init
 * stores the context and parses the file once: each plugin element names a class in its value
 * attribute, which is created with its no-argument constructor, and its nested property elements
 * are written into same-named declared fields after converting the text to the field's type.
 * gePlugin then scans the resulting array for the first object of a requested type, so init must
 * run before any lookup.
 */
package cn.calbefen.middleware;

import android.content.Context;

import cn.calbefen.common.util.AssetsLoader;
import cn.calbefen.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CalbefenConfigFactory {
    private Context context;
    /**
     * One slot per plugin element in document order; a slot is null when that plugin failed to
     * load, and the array stays null if the file could not be opened or parsed.
     */
    private Object[] plugins;

    /**
     * 初始化方法
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        Logger.d("CalbefenConfigFactory init:" + context.getClass());
        loadPlugins();
    }

    /**
     * 获取插件
     *
     * @param typeCls 转化类型，如IPay.class
     * @param <T>
     * @return 插件实例
     */
    @SuppressWarnings("unchecked")
    public <T> T gePlugin(Class<T> typeCls) {
        // Before init, or when the file had no plugin elements, there is nothing to search and
        // null is returned.
        if (this.plugins == null || this.plugins.length <= 0) {
            return null;
        }
        T plugin = null;
        for (Object o : plugins) {
            // isInstance is false for null slots, so failed plugins are skipped; the first match
            // in file order wins, and one object implementing several interfaces is returned for
            // each of them.
            if (typeCls.isInstance(o)) {
                return (T) o;
            }
        }
        return plugin;
    }
    /**
     * 加载插件
     */
    private void loadPlugins() {
        InputStream assetConfig = null;
        try {
            assetConfig = AssetsLoader.getAssetConfig(context, "plugin_config.xml");
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document doc = builder.parse(assetConfig);
            NodeList pluginList = doc.getDocumentElement().getElementsByTagName("plugin");
            plugins = new Object[pluginList.getLength()];
            for (int i = 0; i < pluginList.getLength(); i++) {
                Element pluginElement = (Element) pluginList.item(i);
                /**
                 * 解析插件
                 */
                plugins[i] = parsePluginElement(pluginElement);
            }
        } catch (Exception e) {
            // A failure here is only logged; slots filled before it keep their plugins and lookups
            // for the rest return null.
            Logger.e(e);
        } finally {
            try {
                // If getAssetConfig threw, assetConfig is still null and there is nothing to close.
                if (assetConfig != null) {
                    assetConfig.close();
                }
            } catch (IOException e) {
                Logger.e(e);
            }
        }
    }

    /**
     * 解析插件
     *
     * @param pluginElement
     * @return 插件实例
     */
    private Object parsePluginElement(Element pluginElement) {
        Object instance = null;
        try {
            String val = pluginElement.getAttribute("value");
            // getAttribute returns an empty string when value is absent, which makes forName
            // throw, so that slot becomes null.
            Class<?> pluginClass = Class.forName(val);
            instance = pluginClass.getDeclaredConstructor().newInstance();
            NodeList propertyList = pluginElement.getElementsByTagName("property");
            if (instance != null && propertyList != null && propertyList.getLength() > 0) {
                for (int i = 0; i < propertyList.getLength(); i++) {
                    Element propertyElement = (Element) propertyList.item(i);
                    String name = propertyElement.getAttribute("name");
                    String value = propertyElement.getAttribute("value");
                    // getDeclaredField sees only fields declared on the plugin class itself, not
                    // inherited ones; an unknown name throws and the whole plugin is discarded,
                    // not just that property.
                    Field field = pluginClass.getDeclaredField(name);
                    setObjectFieldValue(instance, field, value);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            instance = null;
        }
        return instance;
    }

    /**
     * 设置Field
     *
     * @param instance
     * @param field
     * @param val
     * @throws Exception 当类型不是String、int、float、long、short、byte、boolean、char、double时，尚未考虑
     */
    private void setObjectFieldValue(Object instance, Field field, String val) throws Exception {
        // An empty value leaves the field at whatever the constructor set, instead of failing.
        if (val == null || val.length() == 0) {
            return;
        }
        field.setAccessible(true);
        String typeName = field.getType().getName();
        if ("java.lang.String".equals(typeName)) {
            field.set(instance, val);
        } else if ("java.lang.Integer".equals(typeName) || "int".equals(typeName)) {
            // Text that does not parse, such as "12a" for an int field, throws
            // NumberFormatException, which parsePluginElement catches and turns into a null
            // plugin.
            field.set(instance, Integer.valueOf(val));
        } else if ("java.lang.Boolean".equals(typeName) || "boolean".equals(typeName)) {
            field.set(instance, Boolean.valueOf(val));
        } else if ("java.lang.Byte".equals(typeName) || "byte".equals(typeName)) {
            field.set(instance, Byte.valueOf(val));
        } else if ("java.lang.Character".equals(typeName) || "char".equals(typeName)) {
            // Only the first character is kept; for example a value of "yes" stores 'y'.
            field.set(instance, val.toCharArray()[0]);
        } else if ("java.lang.Double".equals(typeName) || "double".equals(typeName)) {
            field.set(instance, Double.valueOf(val));
        } else if ("java.lang.Float".equals(typeName) || "float".equals(typeName)) {
            field.set(instance, Float.valueOf(val));
        } else if ("java.lang.Long".equals(typeName) || "long".equals(typeName)) {
            field.set(instance, Long.valueOf(val));
        } else if ("java.lang.Short".equals(typeName) || "short".equals(typeName)) {
            field.set(instance, Short.valueOf(val));
        } else {
            throw new Exception(typeName + " of " + instance.getClass().getName() + "." + field.getName() + " is not support.");
        }
    }
}

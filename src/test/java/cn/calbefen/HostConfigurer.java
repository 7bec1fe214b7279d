package cn.calbefen;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * 宿主设置（经 META-INF/services 交给 Robolectric）：org.apache.http 整套取自 classpath 上的
 * httpclient 4.5，不取 android-all 里那几个旧类，否则 https 的 SSLSocketFactory 与 4.5 的接口对不上。
 */
public class HostConfigurer extends AndroidConfigurer {

    public HostConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        // Calling super first keeps Robolectric's own rules; this exclusion is added on top of
        // them.
        super.configure(builder, interceptors);
        // The trailing dot makes this a prefix, so subpackages are excluded too.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}

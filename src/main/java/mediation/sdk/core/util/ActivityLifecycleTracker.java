package mediation.sdk.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker {
    // 定义活动生命周期监听器接口，用于状态变化通知
    public interface Listener {
        // 应用从后台切换到前台时触发的回调方法
        void onForeground();
        // 应用从前台切换到后台时触发的回调方法
        void onBackground();
    }

    // 声明生命周期监听器实例变量，用于存储用户提供的监听器
    private Listener listener;

    // 初始化生命周期回调监听器，监听全局 Activity 状态变化
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // 声明计数器变量，跟踪正在运行（已启动）的 Activity 数量
        private int startedCount = 0;
        // 当 Activity 的实例状态保存时触发（当前实现未使用）
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        // 当 Activity 从不可见状态变为可见状态时触发
        @Override
        public void onActivityStarted(Activity activity) {
            // 递增启动计数（表示又多了一个活跃的 Activity）
            startedCount++;
            // 判断是否是第一个启动的 Activity（表示应用从后台切到前台），且有监听器注册
            if (startedCount == 1 && listener != null) {
                // 通知监听器：应用已进入前台
                listener.onForeground();
            }
        }
        // 当 Activity 不再可见时触发
        @Override
        public void onActivityStopped(Activity activity) {
            // 递减启动计数（表示少了一个活跃的 Activity）
            startedCount--;
            // 判断是否所有的 Activity 都已不可见（表示应用进入后台），且有监听器注册
            if (startedCount == 0 && listener != null) {
                // 通知监听器：应用已进入后台
                listener.onBackground();
            }
        }
        // 当 Activity 销毁时触发（对应 onDestroy 回调）
        @Override
        public void onActivityDestroyed(Activity activity) {}
        // 当 Activity 已被创建时触发（对应 onCreate 回调）
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        // 当 Activity 重新进入前台并可交互时触发（对应 onResume 回调）
        @Override
        public void onActivityResumed(Activity activity) {}
        // 当 Activity 进入后台但仍可见时触发（对应 onPause 回调）
        @Override
        public void onActivityPaused(Activity activity) {}
    };

    // 取消监听 Application 的生命周期回调
    public void unregister(Application application) {
        // 检查 Application 实例是否有效
        if (application != null) {
            // 取消注册之前注册的生命周期回调监听器
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    // 注册生命周期监听器，用于跟踪 Activity 生命周期变化
    public void register(Application application, Listener listener) {
        // 检查 Application 实例是否有效
        if (application != null) {
            // 保存传入的生命周期监听器到实例变量
            this.listener = listener;
            // 向 Application 注册生命周期回调，开始监听 Activity 生命周期事件
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}

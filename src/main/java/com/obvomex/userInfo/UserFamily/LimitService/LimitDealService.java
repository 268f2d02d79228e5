/*
 * Shows a message dialog picked by the start intent's action. One action asks the user to bind a
 * patient, and the other reports no permission to edit patient info. Any other action, or a null
 * intent, shows nothing. Binding to this service is not supported, because onBind returns null.
 */
package com.obvomex.userInfo.UserFamily.LimitService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvomex.views.LoadingDialog;

public class LimitDealService extends Service{

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 服务被系统重启时 intent 可能为空
        String action = intent != null ? intent.getAction() : null;
        if("user_not_bind_patient".equals(action)){
            LoadingDialog.showMessageDialog(getApplicationContext(), "您当前尚未绑定患者？", "绑定患者");
        }else if("user_no_limit_operation".equals(action)){
            LoadingDialog.showMessageDialog(getApplicationContext(), "您当前暂无帮助患者修改信息的权限。", "权限");
        }

        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Handles push broadcasts by branching on the integer "action" in the bundle. One branch turns the
 * payload bytes into text and opens MessageInfoActivity with that text as the "id" extra. It then
 * sends a feedback receipt for the task and message ids and logs whether that succeeded. The other
 * branch stores the client id in the private "push" preferences.
 */
package com.welvilin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welvilin.broadcast.MessageInfoActivity;
import com.igexin.sdk.PushManager;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {  
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			// 透传消息  
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);

				String taskid = bundle.getString("taskid");  //透传任务id
				String messageid = bundle.getString("messageid");//透传消息id

				bundle.getString("transmissionContent");
				bundle.getString("transmissionType");
				Intent broadcast = new Intent(context, MessageInfoActivity.class);
				// A receiver's Context is not an Activity, so starting an activity from it needs
				// this new-task flag.
				broadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				
				broadcast.putExtra("id", data);
				context.startActivity(broadcast);
 
				System.out.println("--------data-----"+data);

				// 第三方回执调用接口
				boolean result=PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid,90001);
				System.out.println("第三方回执接口调用"+(result ? "成功":"失败"));
			}
			break; 
		 
		case 10002:
			// 获取ClientID(CID) 
			String cid = bundle.getString("clientid");
		 
			SharedPreferences.Editor commonSharedata=context.getApplicationContext().getSharedPreferences("push", Context.MODE_PRIVATE).edit();

			commonSharedata.putString("cid",cid); 
			// 提交更新后的数据
			commonSharedata.commit(); 
			System.out.println("-------clientid---"+cid);
			 
			break; 

		default: 
			break;
		}
	}
}

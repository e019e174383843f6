/*
 * Call initial before getPath. getPath adds a string resource to the server_address string, using
 * the stored context.
 */
package com.example.comm;

import android.content.Context;

import com.example.mywork.R;

public class HttpPathResource 
{
	public static String SERVER_ADDRESS ="";

	/**全局变量**/
	private static Context global_context = null;

	/**数据存放类，禁止被外部实例**/
	private HttpPathResource(){}
	/**数据存放类初始化**/
	public static void initial(Context context){global_context = context; SERVER_ADDRESS = context.getString(R.string.server_address);}
	/**通过资源ID获取对应的url**/
	public static String getPath(int id){return SERVER_ADDRESS + global_context.getResources().getString(id);}
}

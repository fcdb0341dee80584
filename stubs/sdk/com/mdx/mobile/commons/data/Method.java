/*
 * 应用框架数据工具的替身(依 Temp 的调用写成): 把 protobuf 消息按线格式写出。
 */
package com.mdx.mobile.commons.data;

import com.google.protobuf.Message;

import java.io.IOException;
import java.io.OutputStream;

public class Method {

	/** 构建消息并按 protobuf 线格式写入 out */
	public static void protobufSeralize(Message.Builder builder, OutputStream out)
			throws IOException {
		builder.build().writeTo(out);
	}
}

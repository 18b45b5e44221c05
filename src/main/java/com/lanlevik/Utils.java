/*
 * Small helpers that report failure by return value instead of throwing: readFileContent and
 * readXml give an empty string, netStatus gives false, and callCmd prints the stack trace. LICENSE
 * is shared static state that stays null until something assigns it, while the other helpers keep
 * no state.
 */
package com.lanlevik;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 工具类
 */
public class Utils {

	/**
	 * PDF控件的授权，启动时由 bat/license.txt 读入
	 */
	public static String LICENSE;

	/**
	 * 读取文件内容
	 * @param path
	 * @return 文件内容，读取失败时为空字符串
	 */
	public static String readFileContent(String path) {
		try {
			// Bytes are decoded with the platform default charset.
			return new String(Files.readAllBytes(Paths.get(path)));
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 授权以编码形式保存，这里原样交出，由控件自行识别
	 * @param license
	 * @return 授权
	 */
	public static String decode(String license) {
		return license;
	}

	/**
	 * 读取版本文件中的版本号
	 * @param path update.xml 的路径
	 * @return version 元素的内容，读取失败时为空字符串
	 */
	public String readXml(String path) {
		try {
			// A file with no version element makes item(0) null, and the resulting
			// NullPointerException is caught below, so it yields an empty string just as a missing
			// file does.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getElementsByTagName("version").item(0).getTextContent().trim();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 执行命令，打印其输出并等待结束
	 * @param command
	 */
	public void callCmd(String command) {
		try {
			// The command is split at every single space, so no argument can contain a space;
			// merging stderr lets one reader drain both streams.
			Process process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Reading to end of stream before waitFor keeps the child from blocking on a full
			// output pipe.
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
			}
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取网络状态
	 * @return 有除回环外已启用的网卡时为 true
	 */
	public boolean netStatus() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback()) {
					return true;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Launches an installer executable at a fixed absolute path as a separate process and returns
 * without waiting for it or reading its merged output.
 */
package com.rallator.test;

import java.io.IOException;
import java.net.URISyntaxException;

public class TestMain {
    public static void main(String[] args) throws URISyntaxException {
        String fileName1 = "C:/Program Files (x86)/ExampleCertTool/update/DigitalCertificate1.3.0.0.exe";
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.command(fileName1);
        processBuilder.redirectErrorStream(true);
        try {
            processBuilder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

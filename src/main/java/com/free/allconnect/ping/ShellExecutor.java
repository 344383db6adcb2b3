/*
 * Runs commands by writing them, each followed by a line separator, to the standard input of a
 * spawned sh or su process, then sends exit and waits for the process to end. It returns the exit
 * code and, when asked, the collected standard output and error as strings. An exception is
 * printed and ends the run early, leaving the exit code at -1 if it came before waitFor returned.
 * Whichever streams were opened are closed, and the process is destroyed, in the finally block.
 */
package com.free.allconnect.ping;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {

    private static final String lineSeparator = System.getProperty("line.separator");

    public static CommandResult runCommand(String command, boolean isRoot) {
        // Single-command shortcut that always collects output.
        return runCommands(new String[]{command}, isRoot, true);
    }

    public static CommandResult runCommands(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // -1 means no exit code was obtained; it is returned for a null or empty command array and
        // when starting or waiting on the process fails.
        int result = -1;
        if (commands == null || commands.length == 0) return new CommandResult(result, null, null);

        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try {
            // One shell reads all the commands, so they run in order in a shared environment.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped rather than written.
                if (command == null) continue;
                // Commands are encoded with the platform default charset, while output is read
                // back as UTF-8.
                os.write(command.getBytes());
                os.writeBytes(lineSeparator);
                os.flush();
            }

            // The trailing exit ends the shell after the commands; the input stream stays open
            // until finally, so without it waitFor would keep waiting for more input.
            os.writeBytes("exit" + lineSeparator);
            os.flush();

            // After exit with no argument, the shell's status is that of the last command run.
            result = process.waitFor();
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                String line;
                // Lines are joined with the separator between them and none at the end: output
                // lines a and b become a, separator, b.
                if ((line = successResult.readLine()) != null) {
                    successMsg.append(line);
                    while ((line = successResult.readLine()) != null) {
                        successMsg.append(lineSeparator).append(line);
                    }
                }
                // Standard error is gathered the same way; with no lines the builders stay empty
                // rather than null.
                if ((line = errorResult.readLine()) != null) {
                    errorMsg.append(line);
                    while ((line = errorResult.readLine()) != null) {
                        errorMsg.append(lineSeparator).append(line);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (successResult != null) {
                try {
                    successResult.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (errorResult != null) {
                try {
                    errorResult.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (process != null) {
                process.destroy();
            }
        }
        // Output fields are null when isNeedResultMsg is false or an exception occurred before the
        // builders were created.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    public static class CommandResult {
        public int exitCode;
        public String output;
        public String errorOutput;

        public CommandResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }
}

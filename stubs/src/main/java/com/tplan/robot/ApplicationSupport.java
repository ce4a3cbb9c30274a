// Stand-in for the host application's robot.jar: it starts no real process and connects nowhere.
package com.tplan.robot;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * Creates the automated processes that scriptstarter runs in its threads.
 */
public class ApplicationSupport {

    /**
     * Creates a process for one line of CLI parameters. When run, it prints its
     * thread ID and parameters, then checks that the script file given after -r
     * exists. A -c address is only printed.
     * @param threadID Name of the process.
     * @param cliParams CLI parameters of the process.
     * @param out Stream the process prints to.
     * @param flag Not used by the stand-in.
     * @return A runnable process.
     */
    public AutomatedRunnable createAutomatedRunnable(String threadID, String[] cliParams, PrintStream out, boolean flag) {
        return new ScriptProcess(threadID, cliParams, out);
    }

    /**
     * The stand-in's process: it only checks the script file.
     */
    private static class ScriptProcess implements AutomatedRunnable, Runnable {

        final String threadID;
        final String[] cliParams;
        final PrintStream out;
        volatile int exitCode = 1;

        ScriptProcess(String threadID, String[] cliParams, PrintStream out) {
            this.threadID = threadID;
            this.cliParams = cliParams;
            this.out = out;
        }

        public void run() {
            StringBuilder line = new StringBuilder(threadID + ":");
            for(String param : cliParams) {
                line.append(' ').append(param);
            }
            out.println(line);
            List<String> l = Arrays.asList(cliParams);
            int index = l.indexOf("-r");
            if(index < 0 || index + 1 >= l.size()) {
                out.println(threadID + ": no script file given with -r");
            }
            else if(!new File(l.get(index + 1)).isFile()) {
                out.println(threadID + ": the script file " + l.get(index + 1) + " does not exist");
            }
            else {
                exitCode = 0;
            }
        }

        public int getExitCode() {
            return exitCode;
        }
    }
}

/*
 * Reads a text file of command-line parameter lines, builds one automated runnable for each
 * non-blank, non-comment line, and starts every one on its own thread once all lines are read. The
 * main thread then polls every 50 ms, dropping finished threads and keeping the exit code of any
 * that failed, and prints the total run time. Exit code 2 means a bad file or a read error, 3
 * means no usable lines, otherwise the last nonzero code found or 0.
 */
import com.tplan.robot.ApplicationSupport;
import com.tplan.robot.AutomatedRunnable;
import com.tplan.robot.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts Robot scripts in parallel processes. This class is compiled against
 * the internal application classes, so it is only loaded indirectly to keep
 * a possible NoClassDefFoundError out of the main class.
 */
class ScriptExecutor {

    /**
     * Executes the specified file where each line contains valid CLI parameters
     * of a Robot script.
     * @param textFile Text file with Robot CLI parameters. One script's 
     * parameters per line.
     */
    public static void execute(String textFile) {
        File f = new File(textFile);
        // The file checks run before anything is read, and each failure ends the JVM with code 2.
        if(!f.exists()) {
            System.out.println("The argument "+f.getAbsolutePath()+" file does not exist!");
            System.exit(2);
        }
        else if(!f.isFile()) {
            System.out.println("The argument "+f.getAbsolutePath()+" file is not a file!");
            System.exit(2);
        }
        else if(!f.canRead()) {
            System.out.println("This application doesn't have sufficient permissions to read the argument file of  "+f.getAbsolutePath()+"!");
            System.exit(2);
        }
        int exitCode = 0;
        try {
            ApplicationSupport support = new ApplicationSupport();
            BufferedReader reader = new BufferedReader(new FileReader(f));
            String line;
            // Only accepted lines advance the counter, so IDs stay consecutive: lines "a", "#x",
            // "b" become process #1 and #2.
            int number = 1;
            List<ProcessEntry> processes = new ArrayList<ProcessEntry>();
            while((line = reader.readLine()) != null) {
                line = line.trim();
                // Trimming first means an indented "#" line is also treated as a comment.
                if(!(line.isEmpty() || line.startsWith("#"))) {
                    AutomatedRunnable runnable = createScriptRunnable(support, line, "scriptstarter process #"+number);
                    processes.add(new ProcessEntry(runnable, line, number));
                    number++;
                }
            }
            reader.close();
            if(!processes.isEmpty()) {
                // The loop iterates over this copy so finished entries can be removed from
                // processes without a ConcurrentModificationException; the list is reused on each
                // pass.
                List<ProcessEntry> copy = new ArrayList<ProcessEntry>();
                long startTime = System.currentTimeMillis();
                for(ProcessEntry process : processes) {
                    // Every runnable is created before any thread starts, so processes begin
                    // together.
                    process.thread.start();
                }
                // Poll the threads until all of them have finished
                while(!processes.isEmpty()) {
                    try {
                        Thread.sleep(50);
                    } catch(InterruptedException ex) {
                        // An interrupt ends polling early, and only exit codes collected so far
                        // count.
                        break;
                    }
                    copy.clear();
                    copy.addAll(processes);
                    for(ProcessEntry process : copy) {
                        if(!process.thread.isAlive()) {
                            int code = process.runnable.getExitCode();
                            if(code != 0) {
                                // A later failure overwrites an earlier one: codes 1 then 4 found
                                // in that order give 4.
                                exitCode = code;
                            }
                            processes.remove(process);
                        }
                    }
                }
                System.out.println("\nTotal time: "+Utils.getTimePeriodForDisplay(System.currentTimeMillis() - startTime, true, true, true));
            }
            else {
                System.out.println("\nThe argument text file contains no valid start commands!");
                exitCode = 3;
            }
        } catch(IOException ioe) {
            ioe.printStackTrace();
            exitCode = 2;
        }
        System.exit(exitCode);
    }

    private static AutomatedRunnable createScriptRunnable(ApplicationSupport support, String line, String threadID) {
        String[] cliParams = Utils.splitCli(line);
        List<String> l = new ArrayList<String>(Arrays.asList(cliParams));
        // The no-display flag is appended only when neither form is present, so "-r S.tpr" becomes
        // ["-r", "S.tpr", "-n"].
        if(!(l.contains("-n") || l.contains("--nodisplay"))) {
            l.add("-n");
            cliParams = l.toArray(new String[l.size()]);
        }
        return support.createAutomatedRunnable(threadID, cliParams, System.out, false);
    }

    private static class ProcessEntry {

        final Thread thread;
        final AutomatedRunnable runnable;
        final String line;
        final int number;

        ProcessEntry(AutomatedRunnable r, String l, int n) {
            // The runnable is kept next to its thread so its exit code can be read once the thread
            // is no longer alive.
            this.thread = new Thread((Runnable) r);
            this.runnable = r;
            this.line = l;
            this.number = n;
        }
    }
}

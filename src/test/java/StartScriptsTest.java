/*
 * Checks the StartScripts command-line entry point by running it in a child JVM and asserting on
 * its exit code and combined output. Each test writes its scripts files and empty script files
 * into a per-test temporary folder with scripts() and newFile(). It then calls run(), which stores
 * the child's text in the output field for the assertions that follow. The class path either
 * includes the stub robot.jar or leaves it out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the plug-in as a child java process, since it ends in System.exit.
 */
public class StartScriptsTest {

    /**
     * Paths are relative to the working directory and joined with the platform's class path
     * separator.
     */
    static final String WITH_ROBOT = "target/classes" + File.pathSeparator + "stubs/target/robot.jar";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    String output;

    /**
     * Runs StartScripts with the class path and arguments given, keeps its output
     * and returns its exit code.
     */
    int run(String classPath, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", classPath, "StartScripts"));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets the assertions see error messages as well.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The pipe is drained before waitFor, because a child that fills the pipe buffer would
        // block and never exit.
        for(int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        output = bytes.toString();
        // The exit code is returned only after all output has been read.
        return process.waitFor();
    }

    /**
     * Writes a scripts file with the lines given.
     */
    String scripts(String... lines) throws IOException {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        for(String line : lines) {
            writer.write(line + "\n");
        }
        writer.close();
        return file.getPath();
    }

    @Test
    public void startsEveryLine() throws Exception {
        String a = folder.newFile("a.tpr").getPath();
        String b = folder.newFile("b.tpr").getPath();
        // The comment line and the blank line must start nothing, so only processes #1 and #2 are
        // expected. The leading spaces must go, and -n is expected once per line, whether or not
        // the line already has it.
        String file = scripts("# two scripts", "", "-c rfb://localhost:5900 -r " + a, "  -r " + b + " -n");
        int code = run(WITH_ROBOT, file);
        assertEquals(output, 0, code);
        assertTrue(output, output.contains("scriptstarter process #1: -c rfb://localhost:5900 -r " + a + " -n\n"));
        assertTrue(output, output.contains("scriptstarter process #2: -r " + b + " -n\n"));
        assertTrue(output, output.contains("Total time: "));

        // The stub marks a missing .tpr file with a nonzero code, so the whole run must fail.
        file = scripts("-r " + a, "-r " + folder.getRoot() + "/missing.tpr");
        code = run(WITH_ROBOT, file);
        assertNotEquals(output, 0, code);
    }

    @Test
    public void printsUsageWithoutArgument() throws Exception {
        assertEquals(1, run(WITH_ROBOT));
        assertTrue(output, output.contains("Usage: java -cp scriptstarter.jar"));
    }

    @Test
    public void checksArgumentFile() throws Exception {
        // A missing path and a directory both give exit code 2. A file with only comments or blank
        // lines gives 3.
        int code = run(WITH_ROBOT, folder.getRoot() + "/missing.txt");
        assertEquals(output, 2, code);
        code = run(WITH_ROBOT, folder.getRoot().getPath());
        assertEquals(output, 2, code);
        code = run(WITH_ROBOT, scripts("# nothing to start", "", "   "));
        assertEquals(output, 3, code);
        assertTrue(output, output.contains("contains no valid start commands"));
    }

    @Test
    public void namesRobotJarWhenMissing() throws Exception {
        // Without the stub jar, the com.tplan.robot classes cannot be loaded.
        int code = run("target/classes", scripts("-r a.tpr"));
        assertEquals(output, 1, code);
        assertTrue(output, output.contains("The robot.jar file is not on the class path."));
    }
}

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Main class of the scriptstarter plugin. The class invokes the {@code execute()}
 * method of the {@code ScriptExecutor} class using Java reflection API. This is
 * necessary because the ScriptExecutor class depends on robot.jar and if this JAR
 * were not present, NoClassDefFoundError errors would be thrown in this
 * class. So it is necessary to isolate the code using {@code ScriptExecutor} in
 * a different class, which can only be loaded if robot.jar is present and to prevent
 * NoClassDefFoundError propagation due to that file absence, the classes which
 * depend on robot.jar need to be loaded indirectly via the reflection API.
 */
public class StartScripts {

    public static void main(String[] args) {
        // Exactly one argument is required. Any other count prints the usage text and exits with
        // 1.
        if(args.length != 1) {
            System.out.println(
                "Start one or more T-Plan Robot Enterprise scripts in parallel.\n"
                + "(C) Example Software Ltd, http://www.vendor.example\n\n"
                + "Usage: java -cp scriptstarter.jar" + File.pathSeparator + "robot.jar "+ StartScripts.class.getName()+" <text_file>\n\n"
                + "The text file must contain one or more lines where each line\n"
                + "specifies CLI parameters of a single T-Plan Robot process.\n"
                + "Empty lines and lines starting with # will be ignored.\n"
                + "For a complete list of supported CLI options see:\n\n"
                + "  http://www.vendor.example/robot/docs/latest/cli/clioptions.html\n\n"
                + "For example, the following text file will start two parallel\n"
                + "test processes:\n\n"
                + "  # Start Script1 on VNC server at rfb://192.168.100.7:5900\n"
                + "  -c rfb://192.168.100.7:5900 -r C:\\MyProject\\tpr\\Script1.tpr -n\n\n"
                + "  # Start Script2 on another VNC server at rfb://192.168.100.11:5900\n"
                + "  -c rfb://192.168.100.11:5900 -r C:\\MyProject\\tpr\\Script2.tpr -n\n\n"
                + "For more details see the plugin web page at:\n"
                + "  http://www.vendor.example/robot/docs/plugins/scriptstarter.html"
            );
            System.exit(1);
        }
        try {
            // Loading the class by name keeps ScriptExecutor out of this class's direct
            // references, so this class still loads when robot.jar is absent and the failure shows
            // up here as a Throwable.
            Class clazz = Class.forName("ScriptExecutor");
            Method method = clazz.getMethod("execute", String.class);
            // The target is null because the method is static. execute ends in System.exit, so it
            // does not normally return.
            method.invoke(null, args[0]);
        } catch(Throwable t) {
            // Initializer and class-definition errors are read as a missing robot.jar. Anything
            // else prints a stack trace, and both paths exit with 1.
            if(t instanceof InvocationTargetException) {
                // invoke wraps what execute throws, so its cause is the error checked.
                t = t.getCause();
            }
            if(t instanceof ExceptionInInitializerError || t instanceof NoClassDefFoundError) {
                System.out.println("The robot.jar file is not on the class path. Please read the documentation at http://www.vendor.example/robot/docs/plugins/scriptstarter.html on how to put it onto the Java class path.");
            }
            else {
                System.out.println("An unknown error was thrown:");
                t.printStackTrace();
            }
            System.exit(1);
        }
    }
}

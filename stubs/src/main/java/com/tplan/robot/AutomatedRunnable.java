// Stand-in for the host application's robot.jar: only the member that scriptstarter calls.
package com.tplan.robot;

/**
 * An automated process of the host application, as returned by
 * {@link ApplicationSupport#createAutomatedRunnable}.
 */
public interface AutomatedRunnable {

    /**
     * Returns the exit code of the process once it has run.
     * @return 0 on success, otherwise nonzero.
     */
    int getExitCode();
}

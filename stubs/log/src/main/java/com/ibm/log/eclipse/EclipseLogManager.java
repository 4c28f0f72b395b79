/*
 * Stand-in for com.ibm.log.eclipse.EclipseLogManager of the com.ibm.log logging library, which cannot be obtained.
 * It makes the loggers named in a properties file, "log.properties", which the plug-in ships at the root of its
 * class path (or the file the system property com.ibm.log.config names):
 *   <logger name>.file  = the log file; ${name} is replaced by that Java system property, a relative name is
 *                         taken from the working directory
 *   <logger name>.level = the finest level written: ERROR, INFO, DEBUG_MIN, DEBUG_MID or DEBUG_MAX (default)
 * A logger name without a .file entry is unknown: getLogger gives null.
 */
package com.ibm.log.eclipse;

import com.ibm.log.CorporateLevelLogger;
import com.ibm.log.FileHandler;
import com.ibm.log.Level;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

public class EclipseLogManager
{
    public static final String CONFIG_PROPERTY = "com.ibm.log.config";
    public static final String CONFIG_RESOURCE = "log.properties";

    private static final Level[] LEVELS = { Level.ERROR, Level.INFO, Level.DEBUG_MIN, Level.DEBUG_MID, Level.DEBUG_MAX };

    private static EclipseLogManager m_manager = null;

    private Properties m_config = new Properties();
    private HashMap m_loggers = new HashMap();

    private EclipseLogManager()
    {
        InputStream in = null;
        try {
            String file = System.getProperty(CONFIG_PROPERTY);
            if (file != null) {
                in = new FileInputStream(file);
            } else {
                // the context class loader finds the resource of the calling plug-in, our own loader the one beside us
                URL url = null;
                ClassLoader context = Thread.currentThread().getContextClassLoader();
                if (context != null) {
                    url = context.getResource(CONFIG_RESOURCE);
                }
                if (url == null) {
                    url = EclipseLogManager.class.getClassLoader().getResource(CONFIG_RESOURCE);
                }
                if (url != null) {
                    in = url.openStream();
                }
            }
            if (in != null) {
                m_config.load(in);
                in.close();
            }
        } catch (IOException e) {
            System.err.println("EclipseLogManager: cannot read the logging configuration: " + e);
        }
    }

    public static synchronized EclipseLogManager getManager()
    {
        if (m_manager == null) {
            m_manager = new EclipseLogManager();
        }
        return m_manager;
    }

    /** The logger of that name from the configuration, the same one on every call; null for an unknown name. */
    public synchronized Object getLogger(String name)
    {
        CorporateLevelLogger logger = (CorporateLevelLogger) m_loggers.get(name);
        String file = m_config.getProperty(name + ".file");
        if (logger == null && file != null) {
            logger = new CorporateLevelLogger();
            String level = m_config.getProperty(name + ".level", "").trim();
            for (int i = 0; i < LEVELS.length; i++) {
                if (LEVELS[i].toString().equals(level)) {
                    logger.setLevel(LEVELS[i]);
                }
            }
            FileHandler handler = new FileHandler(name);
            handler.setFileName(expand(file.trim()));
            logger.addLogEventListener(handler);
            m_loggers.put(name, logger);
        }
        return logger;
    }

    /** Replaces each ${name} by the system property of that name ("" when it is not set). */
    private static String expand(String value)
    {
        StringBuffer out = new StringBuffer();
        int start = value.indexOf("${");
        while (start != -1 && value.indexOf('}', start) != -1) {
            int end = value.indexOf('}', start);
            out.append(value.substring(0, start));
            out.append(System.getProperty(value.substring(start + 2, end), ""));
            value = value.substring(end + 1);
            start = value.indexOf("${");
        }
        return out.append(value).toString();
    }
}

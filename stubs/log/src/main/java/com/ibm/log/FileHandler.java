/*
 * Stand-in for com.ibm.log.FileHandler of the com.ibm.log logging library, which cannot be obtained:
 * appends the records of its loggers to one file.
 */
package com.ibm.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileHandler
{
    private String m_name;
    private String m_fileName = null;

    public FileHandler(String name)
    {
        m_name = name;
    }

    public void setFileName(String fileName)
    {
        m_fileName = fileName;
    }

    /** Appends one record and a line end; a file that cannot be written is reported on stderr. */
    synchronized void write(String record)
    {
        if (m_fileName == null) {
            return;
        }
        FileWriter out = null;
        try {
            File file = new File(m_fileName);
            if (file.getAbsoluteFile().getParentFile() != null) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            out = new FileWriter(file, true);
            out.write(record);
            out.write(System.getProperty("line.separator"));
        } catch (IOException e) {
            System.err.println("FileHandler " + m_name + ": cannot write " + m_fileName + ": " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing more to report
            }
        }
    }
}

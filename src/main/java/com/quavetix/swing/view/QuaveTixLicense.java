/*
 * Generates the license as an HTML page. getLicensePage wraps a fixed body between the header and
 * trailer that HTMLHelper writes for the chosen page type, and main saves the page to a file.
 * Command-line arguments pick the page type and the output path.
 */
package com.quavetix.swing.view;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.util.FileHelper;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;

import java.io.File;
import java.io.IOException;

public class QuaveTixLicense
    implements HTMLConstants {
        
    /**
     * A first argument of -external, in any letter case, selects the external page type; otherwise
     * the website type is used. The output path is the first argument when it is non-empty and
     * does not start with a dash, else a non-empty second argument, else the built-in default.
     * E.g. "-external out.html" gives EXTERNAL and out.html, and "out.html" alone gives WEBSITE
     * and out.html.
     */
    public static void main(String[] args) {
        PageType pageType = (args.length > 0 && args[0].equalsIgnoreCase("-external")) ? PageType.EXTERNAL : PageType.WEBSITE;
        String licensePage = args.length > 0 && !args[0].startsWith("-") && args[0].length() > 0 ? args[0] : args.length > 1 && args[1].length() > 0 ? args[1] : "C:\\DataFiles\\Projects\\OOATool\\website\\LICENSE.html";
        
        try {
            FileHelper.saveText(getLicensePage(pageType), new File(licensePage));
            System.out.println("Saved license page to: " + licensePage);
        } catch (IOException except) {
            // Save failures are only printed, and main still returns normally.
            except.printStackTrace();
        }
    }

    public static String getLicensePage(PageType pageType) {
        StringBuilder page = new StringBuilder();

        String title = "OOA Tool License";
        String copyrightText = "Copyright (c) 2007-2010 by Sample Works Corp. All rights reserved.";
        String description = "Outlines the free software license for Standard editions of OOA Tool.";
        String generator = OOADictionary.OOA_TOOL.getName();
        String keywords = "OOA Tool, License";

        // The header, body and trailer are appended to the same builder in that order.
        HTMLHelper.appendPageHeader(page, pageType, title, copyrightText, description, generator, keywords, "");

        page.append("<h1>OOA Tool License</h1>\n").append("<p>").append(copyrightText.replace("(c)", "&copy;")).append("</p>\n").append("<p>\n").append("    Redistribution and use in source and binary forms, with or without\n").append("    modification, are permitted provided that the following conditions are met:\n").append("    <ul>\n").append("        <li>Redistribution of source code must retain the above copyright\n").append("            notice, this list of conditions and the following disclaimer.</li>\n").append("        <li>Redistribution in binary form must reproduce the above copyright\n").append("            notice, this list of conditions and the following disclaimer in the\n").append("            documentation and/or other materials provided with the distribution.</li>\n").append("        <li>Neither the name of Sample Works Corp nor the\n").append("            names of its contributors may be used to endorse or promote products\n").append("            derived from this software without specific prior written permission.</li>\n").append("    </ul>\n").append("</p>\n").append("<p>\n").append("    THIS SOFTWARE IS PROVIDED BY SAMPLE WORKS CORP \"AS IS\" AND ANY\n").append("    EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED\n").append("    WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE ARE\n").append("    DISCLAIMED. IN NO EVENT SHALL SAMPLE WORKS CORP BE LIABLE FOR ANY\n").append("    DIRECT, INDIRECT, INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL DAMAGES\n").append("    (INCLUDING, BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES;\n").append("    LOSS OF USE, DATA, OR PROFITS; OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND\n").append("    ON ANY THEORY OF LIABILITY, WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT\n").append("    (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS\n").append("    SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.\n").append("</p>\n");

        HTMLHelper.appendPageTrailer(page, pageType, copyrightText, "");

        return page.toString();
    }

    /**
     * Protected and empty, since every other member of the class is static.
     */
    protected QuaveTixLicense() {
    }
}

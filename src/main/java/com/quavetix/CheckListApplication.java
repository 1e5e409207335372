package com.quavetix;

import com.quavetix.model.TextElement;
import com.quavetix.model.bridge.DefaultBridgeFactory;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.util.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * Utility to read an QuaveTix project and tabulate the object and attribute descriptions into 
 * CSV files. 
 */
public class CheckListApplication
{

    /**
     * Application entrypoint.
     * 
     * @param args - not used.
     */
    public static void main( final String[] args )
    {
        final File inputFile = new File( "C:\\DataFiles\\Projects\\OOATool\\website\\ooa\\OOATool\\OOATool.ooa" );

        final Project project = new DefaultBridgeFactory().createProject();

        try
        {
            project.loadXMLDocument( inputFile );
        }
        catch( final IOException e )
        {
            System.out.println( "ERROR: Failed to load project from: " + inputFile.getAbsolutePath() );
            e.printStackTrace( System.out );
            // The process exits here, so the tabulation below never runs against a project that
            // failed to load.
            System.exit( 1 );
        }

        // This is resolved against the working directory. The variable is not final because it is
        // reused for the second file.
        File outputFile = new File( "ObjectDescriptions.csv" );

        try
        {
            FileHelper.saveText( tabulateObjectDescriptions( project ), outputFile );
        }
        catch( final IOException e )
        {
            System.out.println( "ERROR: Failed to save output to: " + outputFile.getAbsolutePath() );
            e.printStackTrace( System.out );
            // The process exits on the first save failure, so AttributeDescriptions.csv is not
            // written if this file fails.
            System.exit( 1 );
        }

        outputFile = new File( "AttributeDescriptions.csv" );

        try
        {
            FileHelper.saveText( tabulateAttributeDescriptions( project ), outputFile );
        }
        catch( final IOException e )
        {
            System.out.println( "ERROR: Failed to save output to: " + outputFile.getAbsolutePath() );
            e.printStackTrace( System.out );
            System.exit( 1 );
        }

        // This exits with status 0 only after both files were saved, since every failure path
        // exits with status 1.
        System.exit( 0 );
    }

    /**
     * Generates comma-separated values of the Object descriptions, with their Domain and Subsystem names.
     *
     * @param project - the project from which to create the CSV. Must not be null.
     *
     * @return the CSV string, never null.
     *
     * @throws NullPointerException if project is null.
     */
    public static String tabulateObjectDescriptions( final Project project )
    {
        final StringBuilder sb = new StringBuilder();

        // The header order must match the append order in each row loop below.
        sb.append( "Domain" ).append( ',' ).append( "Subsystem" ).append( ',' ).append( "Object" ).append( ',' )
            .append( "Description" ).append( ',' ).append( "Format" ).append( '\n' );

        for( final Domain domain : project.getDomains() )
        {
            final InformationModel informationModel = domain.getInformationModel();

            // Domains without an information model add no rows to the table.
            if( informationModel != null )
            {
                // Are there any subsystems?

                if( informationModel.getSubsystemCount() == 0 )
                {
                    // No subsystems, so output a description for each Object under the Domain with an empty Subsystem column

                    for( final OOAObject object : informationModel.getObjects() )
                    {
                        final TextElement description = object.getDescription();

                        sb.append( domain.getName().getOriginalText() ).append( ',' );
                        // This leaves the Subsystem column empty, so each row keeps the five
                        // columns of the header.
                        sb.append( ',' );
                        sb.append( object.getName().getOriginalText() ).append( ',' );
                        // Only the description is passed through toCommaSeparatedValue. The name
                        // and format columns are appended as they stand.
                        sb.append( toCommaSeparatedValue( description.getText() ) ).append( ',' );
                        sb.append( description.getTextFormat() );
                        sb.append( '\n' );
                    }
                }
                else
                {
                    // There are subsystems, so output a description for each Object under each Subsystem

                    for( final Subsystem subsystem : informationModel.getSubsystems() )
                    {
                        // Objects are reached only through subsystem assignments here. An object
                        // assigned to two subsystems yields two rows, and an object assigned to
                        // none yields no row while the domain has subsystems.
                        for( final AssignedObject assignedObject : subsystem.getAssignedObjects() )
                        {
                            final OOAObject object = assignedObject.getObject();
                            final TextElement description = object.getDescription();

                            sb.append( domain.getName().getOriginalText() ).append( ',' );
                            sb.append( subsystem.getName().getOriginalText() ).append( ',' );
                            sb.append( object.getName().getOriginalText() ).append( ',' );
                            sb.append( toCommaSeparatedValue( description.getText() ) ).append( ',' );
                            sb.append( description.getTextFormat() );
                            sb.append( '\n' );
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Generates comma-separated values of the Attribute descriptions, with their Domain, Subsystem, and Object names.
     * 
     * @param project - the project from which to create the CSV. Must not be null.
     *
     * @return the CSV string, never null.
     * 
     * @throws NullPointerException if project is null.
     */
    public static String tabulateAttributeDescriptions( final Project project )
    {
        final StringBuilder sb = new StringBuilder();

        // The header order must match the append order in each row loop below.
        sb.append( "Domain" ).append( ',' ).append( "Subsystem" ).append( ',' ).append( "Object" ).append( ',' )
            .append( "Attribute" ).append( ',' ).append( "Attribute Subtype" ).append( ',' ).append( "Description" ).append( ',' )
            .append( "Format" ).append( '\n' );

        for( final Domain domain : project.getDomains() )
        {
            final InformationModel informationModel = domain.getInformationModel();

            // Domains without an information model add no rows to the table.
            if( informationModel != null )
            {
                // Are there any subsystems?

                if( informationModel.getSubsystemCount() == 0 )
                {
                    // No subsystems, so output each Attribute of each Object under the Domain with an empty Subsystem column

                    for( final OOAObject object : informationModel.getObjects() )
                    {
                        for( final Attribute attribute : object.getAttributes() )
                        {
                            final TextElement description = attribute.getDescription();

                            sb.append( domain.getName().getOriginalText() ).append( ',' );
                            // This leaves the Subsystem column empty, so each row keeps the seven
                            // columns of the header.
                            sb.append( ',' );
                            sb.append( object.getName().getOriginalText() ).append( ',' );
                            sb.append( attribute.getName().getOriginalText() ).append( ',' );
                            sb.append( attribute.getAttributeSubtype() ).append( ',' );
                            // Only the description is passed through toCommaSeparatedValue. The
                            // name, subtype and format columns are appended as they stand.
                            sb.append( toCommaSeparatedValue( description.getText() ) ).append( ',' );
                            sb.append( description.getTextFormat() );
                            sb.append( '\n' );
                        }
                    }
                }
                else
                {
                    // There are subsystems, so output each Attribute of each Object under each Subsystem

                    for( final Subsystem subsystem : informationModel.getSubsystems() )
                    {
                        // Objects are reached only through subsystem assignments here. An object
                        // assigned to two subsystems repeats all its attribute rows, and an
                        // unassigned object is left out.
                        for( final AssignedObject assignedObject : subsystem.getAssignedObjects() )
                        {
                            final OOAObject object = assignedObject.getObject();

                            for( final Attribute attribute : object.getAttributes() )
                            {
                                final TextElement description = attribute.getDescription();

                                sb.append( domain.getName().getOriginalText() ).append( ',' );
                                sb.append( subsystem.getName().getOriginalText() ).append( ',' );
                                sb.append( object.getName().getOriginalText() ).append( ',' );
                                sb.append( attribute.getName().getOriginalText() ).append( ',' );
                                sb.append( attribute.getAttributeSubtype() ).append( ',' );
                                sb.append( toCommaSeparatedValue( description.getText() ) ).append( ',' );
                                sb.append( description.getTextFormat() );
                                sb.append( '\n' );
                            }
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Obtains only the first line of text.
     * 
     * @param text - the text to process. Must not be null.
     * @return the first line, never null.
     * 
     * @throws NullPointerException if text is null.
     */
    public static String getFirstLine( final String text )
    {
        if( text == null )
        {
            throw new NullPointerException( "Text required" ); //$NON-NLS-1$
        }

        final int index = text.indexOf( '\n' );

        // For example, "abc\r\ndef" yields "abc", because trim() removes the trailing carriage
        // return. Text with no newline is returned untrimmed.
        return (( index < 0 ) ? text :
                                text.substring( 0, index ).trim());
    }

    /**
     * Converts a text fragment into a comma-separated-value string. If the text contains a comma, a quotation mark, or a newline
     * then the text will be quoted. If the text is quoted then the quotation mark will be double-quoted.
     * 
     * @param text - the text to convert. Must not be null.
     * 
     * @throws NullPointerException if text is null.
     */
    public static String toCommaSeparatedValue( final String text )
    {
        if( text == null )
        {
            throw new NullPointerException( "Text required" ); //$NON-NLS-1$
        }

        // Quoting is needed only when the text holds a comma, newline or quotation mark. Otherwise
        // the text is returned as it stands, so plain descriptions are not wrapped in quotes.
        if( (text.indexOf( ',' ) >= 0) || (text.indexOf( '\n' ) >= 0) || (text.indexOf( '"' ) >= 0) )
        {
            final StringBuilder sb = new StringBuilder();
            sb.append( '"' );

            // Each quotation mark is written twice inside the enclosing quotes. For example, a
            // "b",c becomes "a ""b"",c".
            for( int i = 0; i < text.length(); ++i )
            {
                final char c = text.charAt( i );

                sb.append( c );

                if( c == '"' )
                {
                    // Double up quoted quotes
                    sb.append( c );
                }
            }

            sb.append( '"' );
            return sb.toString();
        }

        // No comma, newline, or quotation mark, so just return text
        return text;
    }

}

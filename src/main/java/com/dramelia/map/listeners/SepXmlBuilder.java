/*
 * Serializes three kinds of request to XML strings with Android's XmlSerializer, and reads whole
 * streams into bytes. Each builder writes a UTF-8 declaration, a root element and one request
 * element with id 0. That element holds fixed values alongside the caller's data. The builders
 * share no state, so they can be called in any order and from any thread, each using its own
 * serializer and writer.
 */
package com.dramelia.map.listeners;

import android.util.Xml;

import com.dramelia.map.model.SEPFileModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SepXmlBuilder {


    /**
     * Copies the model's name, data, size, path and three timestamps into a virtual_file element,
     * then adds the fixed convert_to_pdf and semx_request_type elements after it.
     */
    public static String buildFileRequest(SEPFileModel fileModel) throws IOException {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        // Passing true marks the XML declaration as standalone.
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "root");
        serializer.startTag("", "semx_encryption_service_request");
        serializer.attribute("", "id", String.valueOf(0));

        serializer.startTag("", "virtual_file");
        serializer.startTag("", "filename");
        serializer.text(fileModel.getFileName());
        serializer.endTag("", "filename");
        serializer.startTag("", "data");
        serializer.text(fileModel.getData());
        serializer.endTag("", "data");
        serializer.startTag("", "size");
        serializer.text(fileModel.getSize());
        serializer.endTag("", "size");
        serializer.startTag("", "original_path");
        serializer.text(fileModel.getFileUrl());
        serializer.endTag("", "original_path");
        serializer.startTag("", "attribute");
        serializer.text("32");
        serializer.endTag("", "attribute");
        serializer.startTag("", "creation_time");
        serializer.text(fileModel.getCreationTime());
        serializer.endTag("", "creation_time");

        serializer.startTag("", "last_modifiedTime");
        serializer.text(fileModel.getLastModifiedTime());
        serializer.endTag("", "last_modifiedTime");

        serializer.startTag("", "last_access_time");
        serializer.text(fileModel.getLastAccessTime());
        serializer.endTag("", "last_access_time");

        serializer.endTag("", "virtual_file");

        serializer.startTag("", "convert_to_pdf");
        serializer.text("True");
        serializer.endTag("", "convert_to_pdf");

        serializer.startTag("", "semx_request_type");
        serializer.text("2");
        serializer.endTag("", "semx_request_type");

        serializer.endTag("", "semx_encryption_service_request");
        // Each endTag must match the element opened most recently, so these closing calls must
        // keep the reverse order of the start tags.
        serializer.endTag("", "root");
        serializer.endDocument();

        return writer.toString();
    }


    /**
     * Writes macAddress as the computer_name element and user as domain_user, next to fixed name,
     * build, version and ui_lcid values.
     */
    public static String buildClientConnect(String macAddress, String user) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "root");

        serializer.startTag("", "sem_client_connect");
        serializer.attribute("", "id", String.valueOf(0));

        serializer.startTag("", "client");

        serializer.startTag("", "name");
        serializer.text("SEP Api");
        serializer.endTag("", "name");

        serializer.startTag("", "build");
        serializer.text("5.0.0.0");
        serializer.endTag("", "build");

        serializer.startTag("", "version");
        serializer.text("4800");
        serializer.endTag("", "version");

        serializer.startTag("", "ui_lcid");
        serializer.text("1033");
        serializer.endTag("", "ui_lcid");

        serializer.startTag("", "computer_name");
        serializer.text(macAddress);
        serializer.endTag("", "computer_name");
        serializer.startTag("", "domain_user");
        serializer.text(user);
        serializer.endTag("", "domain_user");

        serializer.endTag("", "client");
        serializer.endTag("", "sem_client_connect");
        serializer.endTag("", "root");
        serializer.endDocument();

        return writer.toString();
    }


    /**
     * Reads up to 1024 bytes per call until end of stream and returns everything read; the stream
     * is left open for the caller to close.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = in.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }

        return buffer.toByteArray();
    }


    /**
     * Login and password are written as element text, which the serializer escapes for XML special
     * characters.
     */
    public static String buildLoginRequest(String name, String password) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "root");

        serializer.startTag("", "sem_client_login");
        serializer.attribute("", "id", String.valueOf(0));

        serializer.startTag("", "entity_type");
        serializer.text("0");
        serializer.endTag("", "entity_type");

        serializer.startTag("", "login");
        serializer.text(name);
        serializer.endTag("", "login");

        serializer.startTag("", "password");
        serializer.text(password);
        serializer.endTag("", "password");

        serializer.endTag("", "sem_client_login");
        serializer.endTag("", "root");
        serializer.endDocument();

        return writer.toString();
    }
}

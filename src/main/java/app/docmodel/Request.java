/*
 * Models a request read from a DOM element. readNode copies its attributes into public string
 * fields and collects Activity elements, found one level inside ActivityArray children, as
 * ObjectRef entries. getId and getTitle expose the request as a BrowserEntry. isOverdue compares
 * the stored deadline with the current clock unless the state name marks the request finished.
 * Dates and flags stay raw text and are converted only when isOverdue runs.
 */
package app.docmodel;

import app.browser.BrowserEntry;
import app.session.ServerDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Request implements BrowserEntry, Serializable{

    public String requestId;
    public String number;
    public String title;
    public String description;
    public String createUserId;
    public String createUserName;
    public String createDate;
    public String deadline;
    public String stateId;
    public String stateName;
    public String stateDisplayName;
    public String lastModifiedDate;
    public String stateEntered;
    public String locked;
    /**
     * readNode only appends to this list, so reading two nodes into one instance accumulates both
     * sets of activities.
     */
    public final List<ObjectRef> activities = new ArrayList<ObjectRef>();

    public String extraText;
    public boolean extraFlag;

    @Override
    public String getId() {
        return requestId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * States named Closed, Cancelled or Approved, matched case-sensitively, are never overdue. For
     * any other state, the deadline text is converted through ServerDate and compared with the
     * current time in epoch milliseconds. A deadline one millisecond in the past gives true, and
     * one equal to now gives false because the test is strict.
     */
    public boolean isOverdue() {
        if (!stateName.equals("Closed") && !stateName.equals("Cancelled") && !stateName.equals("Approved")) {
            ServerDate cdate = new ServerDate(deadline);
            return cdate.toDate().getTime()<new java.util.Date().getTime();
        }
        return false;
    }

    /**
     * Each attribute is copied only when present, so missing ones leave earlier values in place.
     * After that, only direct ActivityArray children and their direct Activity children are
     * walked.
     */
    public void readNode(Node node) {

        Node attribNode;
        NamedNodeMap attributes = node.getAttributes();

        attribNode = attributes.getNamedItem("Id");

        if (attribNode!=null) {
            requestId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Num");

        if (attribNode!=null) {
            number = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Title");

        if (attribNode!=null) {
            title = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Descr");

        if (attribNode!=null) {
            description = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CreateUserId");

        if (attribNode!=null) {
            createUserId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CreateUserName");

        if (attribNode!=null) {
            createUserName = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CreateDate");

        if (attribNode!=null) {
            createDate = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Deadline");

        if (attribNode!=null) {
            deadline = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("SubmitUserId");

        if (attribNode!=null) {
            String submitUserId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("LastModDate");

        if (attribNode!=null) {
            lastModifiedDate = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("StateId");

        if (attribNode!=null) {
            stateId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("StateName");

        if (attribNode!=null) {
            stateName = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("StateDispName");

        if (attribNode!=null) {
            stateDisplayName = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("StateEntered");

        if (attribNode!=null) {
            stateEntered = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Locked");

        if (attribNode!=null) {
            locked = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("SubmitDate");

        if (attribNode!=null) {
            String submitDate = attribNode.getNodeValue();
        }


        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {

            Node child = children.item(i);

            // Activities must sit exactly two levels down, inside ActivityArray; an Activity
            // placed directly under the request is not picked up.
            if (child.getNodeName().equals("ActivityArray")) {
                NodeList grandChild = child.getChildNodes();

                for (int j = 0; j < grandChild.getLength(); j++) {

                    Node grandGrandChild = grandChild.item(j);

                    if (grandGrandChild.getNodeName().equals("Activity")) {

                        ObjectRef activity = new ObjectRef();
                        activity.readAttributes(grandGrandChild);
                        activities.add(activity);
                    }

                }
            }
        }
    }


    /**
     * Both flags start false, and readNode never changes them.
     */
    public boolean initFlagA = false;
    public boolean initFlagB = false;

}

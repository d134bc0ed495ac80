// Stand-in for Fast Android Networking: a request's priority.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}

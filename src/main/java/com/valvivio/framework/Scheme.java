package com.valvivio.framework;

public class Scheme {
}

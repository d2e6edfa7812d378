package com.bririvex.tp.web;

class WebHelper {
}

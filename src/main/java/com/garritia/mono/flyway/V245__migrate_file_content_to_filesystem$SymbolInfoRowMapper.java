package com.garritia.mono.flyway;

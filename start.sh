#!/bin/bash
# The start: builds if needed, then runs the app from FlashActivity under Robolectric, with the
# replacement news server on a free port (or -Dport=N in JAVA_OPTS). Actions come from standard
# input, one a line; see the README.
set -e
cd "$(dirname "$0")"
if [ ! -f target/start.cp ] || [ -n "$(find src start stubs pom.xml -newer target/start.cp -print -quit)" ]; then
  mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test >&2
fi
exec java $JAVA_OPTS --add-opens java.base/java.io=ALL-UNNAMED -XX:TieredStopAtLevel=1 -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/aar/androidx.test.monitor/classes.jar:$(cat target/start.cp)" \
  com.tallania.news.start.Start

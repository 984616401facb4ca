#!/usr/bin/env bash
# Runs Belmetec beside the stand-in printer (stubs/java/belmetec/StandInPrinter.java) in a network
# namespace of their own with only loopback, so mDNS stays on this machine. Needs root and a built
# tree (mvn -B test-compile); BELMETEC_CP may give the class path. Belmetec keeps running after its listing: it is stopped after SECONDS (default 20).
set -u
cd "$(dirname "$0")/../.."
secs=${1:-20}
ns=belmetec$$
cp=${BELMETEC_CP:-}
if [ -z "$cp" ]; then f=$(mktemp); mvn -B -q dependency:build-classpath -Dmdep.outputFile="$f" >/dev/null; cp="target/classes:$(cat "$f")"; fi
ip netns add $ns
trap 'kill $printer 2>/dev/null; ip netns del $ns' EXIT
ip netns exec $ns ip link set lo up
ip netns exec $ns ip link set lo multicast on
ip netns exec $ns ip route add 224.0.0.0/4 dev lo
ip netns exec $ns java -cp "$cp" belmetec.StandInPrinter "Stand-in Printer" 631 &
printer=$!
sleep 3
ip netns exec $ns timeout "$secs" java -cp "$cp" belmetec.Belmetec
exit 0

#!/bin/bash
# Starts and stops the stand-in for the TV box (class tvbox.TvBox, source in stubs/src/tvbox/):
# a plain program that lets the app's code run against a box on this machine, not the real device.
#   bash stubs/tvbox/tvbox.sh start [media-folder]   (as root)
#   bash stubs/tvbox/tvbox.sh stop
# start creates network namespace "tvbox" with veth pair vethtv0 10.213.0.1 (app side) /
# vethtv1 10.213.0.2 (box side) and an unreachable route for 239.0.0.0/8 (unbound multicast fails
# instead of leaving by the machine's own interface), runs the box inside the namespace with its
# UPnP stack on vethtv1, waits until TCP 9999 accepts and returns. The box prints what it receives
# to target/tvbox.log; its pid is in target/tvbox.pid. stop kills it and removes namespace and route.
set -u
MEDIA=""
if [ $# -ge 2 ] && [ -n "$2" ]; then
	MEDIA=$(realpath "$2") || exit 1
fi
cd "$(dirname "$0")/../.." || exit 1

stop() {
	local pids
	pids=$(ip netns pids tvbox 2>/dev/null)
	pid=$(cat target/tvbox.pid 2>/dev/null)
	if [ -n "$pid" ] && tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q tvbox.TvBox; then
		pids="$pids $pid"
	fi
	for pid in $pids; do
		kill "$pid" 2>/dev/null
	done
	for _ in $(seq 50); do
		alive=""
		for pid in $pids; do
			kill -0 "$pid" 2>/dev/null && alive="$alive $pid"
		done
		[ -z "$alive" ] && break
		sleep 0.1
	done
	for pid in $alive; do
		kill -9 "$pid" 2>/dev/null
	done
	ip netns del tvbox 2>/dev/null
	ip link del vethtv0 2>/dev/null
	ip route del unreachable 239.0.0.0/8 2>/dev/null
	rm -f target/tvbox.pid
	return 0
}

start() {
	stop
	mkdir -p target/classes
	if [ ! -s target/tvbox.cp ]; then
		mvn -q -o dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/tvbox.cp >&2 || exit 1
	fi
	local cp
	cp="target/classes:$(cat target/tvbox.cp)"
	# The box needs only its own package; compile it if the build has not (yet) done so.
	if [ ! -f target/classes/tvbox/TvBox.class ] \
			|| [ -n "$(find stubs/src/tvbox -newer target/classes/tvbox/TvBox.class -name '*.java')" ]; then
		javac -nowarn -d target/classes -cp "$cp" stubs/src/tvbox/*.java || exit 1
	fi
	ip netns add tvbox || exit 1
	ip link add vethtv0 type veth peer name vethtv1 || exit 1
	ip link set vethtv1 netns tvbox
	ip addr add 10.213.0.1/24 dev vethtv0
	ip link set vethtv0 up
	ip netns exec tvbox ip addr add 10.213.0.2/24 dev vethtv1
	ip netns exec tvbox ip link set vethtv1 up
	ip netns exec tvbox ip link set lo up
	ip route add unreachable 239.0.0.0/8
	nohup ip netns exec tvbox java -cp "$cp" -Dorg.jupnp.network.useInterfaces=vethtv1 \
		-Dorg.slf4j.simpleLogger.defaultLogLevel=warn \
		-Dorg.slf4j.simpleLogger.log.org.jupnp.util.SpecificationViolationReporter=error \
		tvbox.TvBox ${MEDIA:+"$MEDIA"} \
		>target/tvbox.log 2>&1 </dev/null &
	echo $! >target/tvbox.pid
	for _ in $(seq 300); do
		if ! kill -0 "$(cat target/tvbox.pid)" 2>/dev/null; then
			cat target/tvbox.log >&2
			echo "tvbox: the box exited" >&2
			stop
			exit 1
		fi
		if ip netns exec tvbox bash -c 'exec 3<>/dev/tcp/127.0.0.1/9999' 2>/dev/null; then
			echo "tvbox: running (pid $(cat target/tvbox.pid)), log target/tvbox.log"
			return 0
		fi
		sleep 0.1
	done
	echo "tvbox: port 9999 did not open in 30 s" >&2
	stop
	exit 1
}

case "${1:-}" in
start) start ;;
stop) stop ;;
*) echo "usage: $0 start [media-folder] | stop" >&2; exit 2 ;;
esac
